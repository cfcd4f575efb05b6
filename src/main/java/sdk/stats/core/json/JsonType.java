/*
 * Classifies a JSON text; JSON_TYPE_ERROR covers anything that is neither an object nor an array.
 */
package sdk.stats.core.json;

/**
 * What a JSON text holds: an object, an array, or neither.
 */
public enum JsonType {
    JSON_TYPE_OBJECT,
    JSON_TYPE_ARRAY,
    JSON_TYPE_ERROR
}
