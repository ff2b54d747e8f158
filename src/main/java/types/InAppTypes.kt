/*
 * Names in-app template kinds and the campaign state updates.
 */
package types

enum class TemplateType { HTML, NATIVE }

enum class UpdateType { SHOWN, CLICKED, DISMISSED }
