/*
 * Seven data-centre values; ordinals follow the declaration order shown.
 */
package config;

public enum DataCenter {
    DATA_CENTER_1,
    DATA_CENTER_2,
    DATA_CENTER_3,
    DATA_CENTER_4,
    DATA_CENTER_5,
    DATA_CENTER_6,
    DATA_CENTER_100
}
