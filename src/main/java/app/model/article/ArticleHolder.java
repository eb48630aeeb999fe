/*
 * Empty serializable class with no fields or methods of its own.
 */
package app.model.article;

import java.io.Serializable;

public class ArticleHolder implements Serializable {
}
