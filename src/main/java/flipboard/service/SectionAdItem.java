/*
 * Search entry used to pick a section for an ad, built from a section, a magazine or a user
 * account. Each constructor fills the identifying fields. It also precomputes a lowercase text
 * made of title, subtitle and, where available, description, joined by commas, which matchesQuery
 * scans for a case-insensitive substring.
 */
package flipboard.service;

import flipboard.model.AccountData;
import flipboard.model.Magazine;
import flipboard.model.SearchItem;

public final class SectionAdItem extends SearchItem {

    final SectionAdSelector selector;
    private String searchText;

    public SectionAdItem(SectionAdSelector sectionAdSelector, Section section) {
        super(section);
        this.selector = sectionAdSelector;
        this.remoteId = section.getInfo().remoteId;
        StringBuilder stringBuilder = new StringBuilder();
        if (getTitle() != null) {
            stringBuilder.append(getTitle());
        }
        if (getSubtitle() != null) {
            stringBuilder.append(",").append(getSubtitle());
        }
        if (!(section.getInfo() == null || section.getInfo().description == null)) {
            stringBuilder.append(",").append(section.getInfo().description);
        }
        // With title "Tech", no subtitle and description "News", the text is "tech,news", so a
        // query can even match across the comma, such as "h,n".
        this.searchText = stringBuilder.toString().toLowerCase();
    }

    public SectionAdItem(SectionAdSelector sectionAdSelector, Magazine magazine) {
        super(magazine);
        this.selector = sectionAdSelector;
        this.remoteId = magazine.remoteId;
        StringBuilder stringBuilder = new StringBuilder();
        if (getTitle() != null) {
            stringBuilder.append(getTitle());
        }
        if (getSubtitle() != null) {
            stringBuilder.append(",").append(getSubtitle());
        }
        if (magazine.description != null) {
            stringBuilder.append(",").append(magazine.description);
        }
        this.searchText = stringBuilder.toString().toLowerCase();
    }

    public SectionAdItem(SectionAdSelector sectionAdSelector, Account account) {
        this.selector = sectionAdSelector;
        AccountData info = account.getInfo();
        // The "flipboard" account becomes a MyFlipboardAccount entry keyed by its profile section;
        // accounts on any other service use the account's section id.
        if ("flipboard".equals(account.getServiceName())) {
            this.sectionType = AdSectionType.MyFlipboardAccount;
            this.remoteId = info.profileSection.remoteId;
        } else {
            this.sectionType = AdSectionType.AccountHome;
            this.remoteId = info.sectionId;
        }
        this.title = account.getName();
        this.subtitle = account.getScreenName();
        this.imageUrl = info.getImageUrl();
        // Account entries carry no description, so only the name and screen name are searchable.
        StringBuilder stringBuilder = new StringBuilder();
        if (getTitle() != null) {
            stringBuilder.append(getTitle());
        }
        if (getSubtitle() != null) {
            stringBuilder.append(",").append(getSubtitle());
        }
        this.service = info.service;
        this.searchText = stringBuilder.toString().toLowerCase();
    }

    public final boolean matchesQuery(String query) {
        // An empty query matches every item, and a null query throws NullPointerException.
        return this.searchText.contains(query.toLowerCase());
    }
}
