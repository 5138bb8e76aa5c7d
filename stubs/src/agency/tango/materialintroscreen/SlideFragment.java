// Stand-in for agency.tango.materialintroscreen (not served by any registry): only the members this app calls.
package agency.tango.materialintroscreen;

import androidx.fragment.app.Fragment;

/**
 * One intro slide. Subclasses build their own view in onCreateView and may override the colours
 * (colour resource ids) and the move-on check below; MaterialIntroActivity reads them.
 */
public class SlideFragment extends Fragment {

    /** Colour resource id (or a colour value) behind the slide. */
    public int backgroundColor() {
        return android.R.color.white;
    }

    /** Colour resource id (or a colour value) of the next/back buttons. */
    public int buttonsColor() {
        return android.R.color.black;
    }

    /** False keeps the user on this slide; MaterialIntroActivity then shows cantMoveFurtherErrorMessage(). */
    public boolean canMoveFurther() {
        return true;
    }

    public CharSequence cantMoveFurtherErrorMessage() {
        return "";
    }
}
