/*
 * Resolves a client's category, locale and content type to a section identifier through the
 * externalLibraryFeeds.json file, and finds the user's section with that identifier. A fixed
 * default identifier is returned when the category is null or empty, the locale is null, the file
 * is not ready, or reading it throws IOException.
 */
package flipboard.remoteservice;

import flipboard.json.JsonMap;
import flipboard.json.JsonParser;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile;
import flipboard.service.Section;
import flipboard.util.AppLog;

import java.io.IOException;
import java.util.Locale;

public final class SectionLookup {

	public static AppLog LOG = AppLog.getLogger("library server");

	public static String getSectionIdentifier(String categoryId, Locale locale, ContentType contentType) {
		String sectionIdentifier = "flipboard/mix%2F30759866";
		if (categoryId != null && categoryId.length() > 0 && locale != null) {
			RemoteWatchedFile feedsFile = FlipboardManager.instance.getSectionFetcher("externalLibraryFeeds.json", null);
			if (!feedsFile.isReady()) {
				return sectionIdentifier;
			}

			try {
				JsonParser parser = new JsonParser(feedsFile.readLocalBytes());
				JsonMap data = parser.parseMap();

				// The key joins the category, the lower-cased country and the lower-cased content
				// type string. Category news, country GB and a type whose string is AUDIO give
				// news_gb_audio; a locale without a country gives news_unknown_audio.
				String country = locale.getCountry().toLowerCase(Locale.US);
				if (country.length() == 0) {
					country = "unknown";
				}

				String key = categoryId + "_" + country + "_" + contentType.toString().toLowerCase(Locale.US);
				// Whatever the map returns for the key replaces the default.
				sectionIdentifier = data.getString(key);

			} catch (IOException e) {
				AppLog.MAIN.warn(e);
			}
		}
		return sectionIdentifier;
	}

	/**
	 * The id of the section a library item of the category comes from, if that section is among the
	 * user's sections; null otherwise.
	 */
	public static String findSectionForItem(String categoryId, Locale locale, ContentType contentType) {
		Section section = findSection(getSectionIdentifier(categoryId, locale, contentType));
		return section != null ? section.getSectionId() : null;
	}

	public static Section findSection(String sectionIdentifier) {
		// Look for existing section
		for (Section s : FlipboardManager.instance.getUserSession().sections) {
			if (s.getRawSectionId().equals(sectionIdentifier)) {
				return s;
			}
		}

		return null;
	}
}
