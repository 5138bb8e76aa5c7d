package com.aldevan.vault.hidephoto;

/**
 * Receives one or more shared images and hides them as SendAudioActivity does, into
 * DialerVault/images (fakeimages with the FakePasscode extra).
 */
public class SendImageActivity extends SendAudioActivity {

    @Override
    protected String getFolder(boolean fake) {
        return fake ? Utils.FAKEIMAGEDIRECTORY : Utils.IMAGEDIRECTORY;
    }

    @Override
    protected int getHideTitle() {
        return R.string.vault_hide_image;
    }

    @Override
    protected int getHideMessage() {
        return R.string.vault_str_hide_image;
    }

    @Override
    protected int getHiddenMessage() {
        return R.string.vault_msg_hide_image;
    }
}
