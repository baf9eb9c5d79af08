/*
 * Keys each cover Section by its section id for the comma-joined coverSections parameter of
 * FeedUpdateTask.
 */
package flipboard.service;

import flipboard.util.KeyFunction;

final class CoverKeyFunction implements KeyFunction {
	final FeedUpdateTask owner; CoverKeyFunction(FeedUpdateTask owner) { this.owner = owner; }
	@Override
	public final String getKey(final Object object) {
		return ((Section) object).getSectionId();
	}
}
