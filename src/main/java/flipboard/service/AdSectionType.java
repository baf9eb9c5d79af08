/*
 * Six constants with no fields; Undefined is declared first, so its ordinal is zero.
 */
package flipboard.service;

public enum AdSectionType {
    Undefined,
    GeneralSection,
    Magazine,
    AccountHome,
    MyFlipboardAccount,
    ConfigService
}
