/*
 * Names inbox media kinds, action kinds and navigation targets.
 */
package types

enum class MediaType { IMAGE, VIDEO, AUDIO }

enum class ActionType { NAVIGATION, COUPON }

enum class NavigationType { SCREEN_NAME, DEEP_LINK, RICH_LANDING }
