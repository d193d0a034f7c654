// Stand-in for the click listener of youth Banner (com.youth.banner OnBannerClickListener), which no registry serves.
package unnamed;

/**
 * Click listener of {@link com.youth.banner.Banner}: the position of the tapped image starts at 1
 * (the first image is 1).
 */
public interface BannerClickListener {
    void onBannerClick(int position);
}
