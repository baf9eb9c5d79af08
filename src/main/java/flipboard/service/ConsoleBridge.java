/*
 * Holds only a reference to the manager given at construction and exposes no methods.
 */
package flipboard.service;

final class ConsoleBridge {

    final AdManager manager;

    ConsoleBridge(AdManager adManager) {
        this.manager = adManager;
    }
}
