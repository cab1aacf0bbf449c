// Stand-in for the support-library Fragment: javac needs it to resolve AndPermission rc12's overloads; never loaded at run time.
package android.support.v4.app;

/**
 * Empty here, unlike the support-library Fragment, which has a full lifecycle.
 */
public class Fragment {
}
