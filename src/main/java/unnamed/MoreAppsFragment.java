package unnamed;

/**
 * The dialer's "more apps" page: the promoted top apps, listed as TopAppsFragment lists them.
 */
public class MoreAppsFragment extends TopAppsFragment {
}
