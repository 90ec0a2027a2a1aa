package unnamed;

import android.view.View;

/**
 * Stands in for the intro-slides library's page transformation: called for each page as the slides
 * scroll, with the ViewPager's position of that page (0 centred, -1 one page left, 1 one page right).
 */
public interface ViewTransformation {

    void transform(View page, float position);
}
