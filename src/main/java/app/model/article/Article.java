/*
 * Read-only, serializable view of a content item: its title, link, image link and body text.
 */
package app.model.article;

import java.io.Serializable;

/**
 * 文本类
 */
public interface Article extends Serializable {

    String getTitle();

    String getUrl();

    String getImageUrl();

    String getContent();
}
