/*
 * Keys each SectionRequest by its section's id, which FeedUpdateTask joins with commas into the
 * sections parameter.
 */
package flipboard.service;

import flipboard.util.KeyFunction;

final class SectionKeyFunction implements KeyFunction {
	final FeedUpdateTask owner; SectionKeyFunction(FeedUpdateTask owner) { this.owner = owner; }
	@Override
	public final String getKey(final Object object) {
		return ((SectionRequest) object).section.getSectionId();
	}
}
