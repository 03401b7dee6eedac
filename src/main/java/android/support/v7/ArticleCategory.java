/*
 * Holds one article category with a display name, a key, an icon resource and a priority. Equality
 * and hashing depend only on the key.
 */
package android.support.v7;

import com.beldarix.nations.R;

public class ArticleCategory {
    public int iconRes;
    public String name;
    public String key;
    public int priority;

    public ArticleCategory(String name, String key, int iconRes) {
        this.name = name;
        this.key = key;
        this.iconRes = iconRes;
        // New categories start at priority 1.
        this.priority = 1;
    }

    public static ArticleCategory defaultCategory() {
        return new ArticleCategory("Tutti gli articoli", "default", R.drawable.bg_seriea);
    }

    /**
     * Two categories are equal when their keys match, even if name, icon or priority differ.
     * hashCode uses the same key, so the two methods agree in hash-based collections.
     */
    public boolean equals(Object object) {
        if (!(object instanceof ArticleCategory)) {
            return false;
        }

        ArticleCategory instance = (ArticleCategory) object;
        return instance.key.equals(this.key);
    }

    public int hashCode() {
        return this.key == null ? 0 : this.key.hashCode();
    }
}
