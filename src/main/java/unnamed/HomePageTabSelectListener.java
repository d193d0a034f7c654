package unnamed;

import com.solnono.android.ui.main.HomePageContentFragment;

@lombok.AllArgsConstructor(staticName = "create")
public final class HomePageTabSelectListener implements TabSelectCallback {
  private final HomePageContentFragment fragment;

  @java.lang.Override
  public void onTabSelected(int position) {
    // The selected tab position is forwarded unchanged as the banner click index.
    HomePageContentFragment.forwardOnBannerClick(fragment, position);
  }
}
