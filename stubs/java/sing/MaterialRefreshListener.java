// Stand-in for the pull-to-refresh library: receives the pull of a MaterialRefreshLayout.
package sing;

public abstract class MaterialRefreshListener {

    public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
    }
}
