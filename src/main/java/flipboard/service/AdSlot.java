/*
 * Wraps one ad slot's JSON description and pulls out, for each orientation, an image asset name
 * and a tap hotspot rectangle. It keeps the raw object so that page, id and link are read from it
 * on each call. The constructor fills the portrait and landscape fields only when the matching key
 * is present, so either side may stay null. getImageAsset, getBounds and hasImage then pick a side
 * by orientation, treating any value other than landscape as portrait.
 */
package flipboard.service;

import android.content.res.Configuration;
import android.graphics.RectF;

import flipboard.io.ImageSource;
import flipboard.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdSlot {

    /**
     * Null when the JSON has no "portrait" object, and hasImage then reports no portrait image.
     */
    public String portraitAsset;
    public String landscapeAsset;
    public RectF portraitHotspot;
    public RectF landscapeHotspot;
    public String portraitImageKey;
    public String portraitBoundsKey;
    public String landscapeImageKey;
    public String landscapeBoundsKey;
    public String portraitKey;
    public String landscapeKey;
    public String assetKey;
    public String hotspotKey;
    public ImageSource portraitDownload;
    public ImageSource landscapeDownload;
    /**
     * The source object that getPage, getAdId, getClickUrl, getLink and toString read from on
     * every call.
     */
    public JSONObject json;

    public AdSlot(JSONObject json) throws JSONException {
        this.portraitImageKey = "portraitImage";
        this.portraitBoundsKey = "portraitBounds";
        this.landscapeImageKey = "landscapeImage";
        this.landscapeBoundsKey = "landscapeBounds";
        this.portraitKey = "portrait";
        this.landscapeKey = "landscape";
        this.assetKey = "asset";
        this.hotspotKey = "hotspot";
        this.json = json;
        // A side that is present must carry both "asset" and "hotspot"; otherwise getString or
        // getJSONArray throws JSONException out of the constructor.
        if (json.has(this.portraitKey)) {
            this.portraitAsset = json.getJSONObject(this.portraitKey).getString(this.assetKey);
            this.portraitHotspot = parseBounds(json.getJSONObject(this.portraitKey).getJSONArray(this.hotspotKey));
        }
        if (json.has(this.landscapeKey)) {
            this.landscapeAsset = json.getJSONObject(this.landscapeKey).getString(this.assetKey);
            this.landscapeHotspot = parseBounds(json.getJSONObject(this.landscapeKey).getJSONArray(this.hotspotKey));
        }
    }

    /**
     * Converts an [x, y, width, height] array into edge coordinates, so [10, 20, 100, 50] becomes
     * left 10, top 20, right 110, bottom 70. An array with fewer than four entries, or with
     * entries that are not integers, throws JSONException.
     */
    private static RectF parseBounds(JSONArray jSONArray) throws JSONException {
        int left = jSONArray.getInt(0);
        int top = jSONArray.getInt(1);
        return new RectF((float) left, (float) top, (float) (jSONArray.getInt(2) + left), (float) (jSONArray.getInt(3) + top));
    }

    public final String getImageAsset(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? this.landscapeAsset : this.portraitAsset;
    }

    /**
     * Returns -1 when "page" is absent, and also when it cannot be read as an integer, in which
     * case the error is logged rather than thrown.
     */
    public final int getPage() {
        int page = -1;
        try {
            if (this.json.has("page")) {
                page = this.json.getInt("page");
            }
        } catch (JSONException e) {
            AppLog.MAIN.error(e);
        }
        return page;
    }

    /**
     * The id of the ad.
     */
    public final String getAdId() {
        return this.json.optString("id", null);
    }

    /**
     * Where a tap on the ad leads in the orientation: the orientation's own link, or
     * the ad's link.
     */
    public final String getClickUrl(int orientation) {
        // optJSONObject yields null for a missing side, so a slot without that orientation falls
        // back to the top-level link.
        JSONObject side = this.json.optJSONObject(orientation == Configuration.ORIENTATION_LANDSCAPE ? this.landscapeKey : this.portraitKey);
        String link = side != null ? side.optString("link", null) : null;
        return link != null ? link : getLink();
    }

    /**
     * Returns null when "link" is absent; a read failure is logged instead of thrown.
     */
    public final String getLink() {
        String link = null;
        try {
            if (this.json.has("link")) {
                link = this.json.getString("link");
            }
        } catch (JSONException e) {
            AppLog.MAIN.error(e);
        }
        return link;
    }

    public final boolean hasImage(int i) {
        boolean z = true;
        // 2 is the value of Configuration.ORIENTATION_LANDSCAPE, so this agrees with
        // getImageAsset: every other value, including undefined, checks the portrait asset.
        if (i == 2) {
            if (this.landscapeAsset == null) {
                z = false;
            }
        } else if (this.portraitAsset == null) {
            z = false;
        }
        return z;
    }

    /**
     * Null for a side that the JSON did not describe.
     */
    public final RectF getBounds(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? this.landscapeHotspot : this.portraitHotspot;
    }

    @Override
    public final String toString() {
        return this.json.toString();
    }
}
