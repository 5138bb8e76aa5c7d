package com.aldevan.vault.hidephoto;

/**
 * Receives one or more shared videos and hides them as SendAudioActivity does, into
 * DialerVault/video (fakevideo with the FakePasscode extra).
 */
public class SendVideoActivity extends SendAudioActivity {

    @Override
    protected String getFolder(boolean fake) {
        return fake ? Utils.FAKEVIDEODIRECTORY : Utils.VIDEODIRECTORY;
    }

    @Override
    protected int getHideTitle() {
        return R.string.vault_hide_video;
    }

    @Override
    protected int getHideMessage() {
        return R.string.vault_str_hide_video;
    }

    @Override
    protected int getHiddenMessage() {
        return R.string.vault_msg_hide_video;
    }
}
