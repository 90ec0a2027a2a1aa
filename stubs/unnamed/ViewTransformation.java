package unnamed;

import android.view.View;

/**
 * Stands in for the intro-slides library's page transformation: called for each page as the slides
 * scroll, with the share of that page in view (1 at the centre, falling to 0 as it leaves the screen).
 */
public interface ViewTransformation {

    void transform(View page, float position);
}
