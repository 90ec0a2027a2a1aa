package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the intro-slides library's page transitions: applies each added transformation, in
 * the order added, to every page as the slides scroll. The position handed on is the share of the
 * page in view: 1 for the page at the centre, falling to 0 as it leaves the screen.
 */
public class PageTransitions implements ViewPager.PageTransformer {

    private final List<ViewTransformation> transformations = new ArrayList<ViewTransformation>();

    public void addTransformation(ViewTransformation transformation) {
        transformations.add(transformation);
    }

    @Override
    public void transformPage(View page, float position) {
        for (ViewTransformation transformation : transformations) {
            transformation.transform(page, Math.max(0f, 1f - Math.abs(position)));
        }
    }
}
