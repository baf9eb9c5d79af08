// Stand-in for HockeyApp's net.hockeyapp.android.CrashManagerListener: the type of the listener the
// app hands to CrashManager.register. The stand-in crash manager sends no reports, so the listener
// has nothing to answer; the app's own listener extends it.
package net.hockeyapp.android;

public abstract class CrashManagerListener {
}
