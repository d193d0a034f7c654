package unnamed;

import com.solnono.android.ui.main.HomePageContentFragment;

@lombok.AllArgsConstructor(staticName = "create")
public final class HomePageBannerClickListener implements BannerClickListener {
  private final HomePageContentFragment fragment;

  @java.lang.Override
  public void onBannerClick(int position) {
    // The tapped image's position (counting from 1) is forwarded unchanged.
    HomePageContentFragment.forwardOnBannerClick(fragment, position);
  }
}
