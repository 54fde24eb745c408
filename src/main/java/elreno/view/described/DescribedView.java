package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view filled from a descriptor, shown only while the descriptor has something to show. */
public abstract class DescribedView<T> extends FrameLayout {

    public DescribedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void init(T descriptor);

    public void showDescribedView() {
        setVisibility(VISIBLE);
    }

    public void hideDescribedView() {
        setVisibility(GONE);
    }

    public boolean supportsSponsorRibbon() {
        return true;
    }
}
