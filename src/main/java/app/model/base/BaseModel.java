/*
 * Empty base class with no fields or methods of its own.
 */
package app.model.base;

public class BaseModel {
}
