// Stand-in for the pull-to-refresh library: a SwipeRefreshLayout (single child) that reports a pull to
// a MaterialRefreshListener.
package sing;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class MaterialRefreshLayout extends SwipeRefreshLayout {

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        setOnRefreshListener(() -> listener.onRefresh(this));
    }

    /** Ends the refresh animation. */
    public void finishRefresh() {
        setRefreshing(false);
    }
}
