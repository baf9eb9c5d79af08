/*
 * Runnable that evaluates a script in the ad manager's web view through a javascript: URL; webView
 * must already exist when it runs.
 */
package flipboard.service;


final class ScriptRunner implements Runnable {

    final AdManager manager;
    final String script;

    ScriptRunner(AdManager adManager, String script) {
        this.manager = adManager;
        this.script = script;
    }

    @Override
    public final void run() {
        this.manager.webView.loadUrl("javascript:" + this.script);
    }
}
