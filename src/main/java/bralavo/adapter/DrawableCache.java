package bralavo.adapter;

import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;
import java.util.Map;

// Holds the normal and selected drawables of a session; the root instance maps session ids to entries.
final class DrawableCache {
    Drawable normalDrawable;
    Drawable selectedDrawable;
    /**
     * Only the root instance's map is read or filled. The entries keep their own unused maps.
     */
    private Map entries;
    final SessionAdapter owner;

    private DrawableCache(SessionAdapter adapter) {
        owner = adapter;
        this.entries = new LinkedHashMap();
    }

    public DrawableCache getEntry(String key) {
        return (DrawableCache) this.entries.get(key);
    }

    public void put(String key, Drawable normalDrawable, Drawable selectedDrawable) {
        // Each put creates a fresh entry and replaces any earlier one under that key. Nothing is
        // ever evicted here.
        DrawableCache entry = new DrawableCache(owner);
        entry.normalDrawable = normalDrawable;
        entry.selectedDrawable = selectedDrawable;
        this.entries.put(key, entry);
    }
}
