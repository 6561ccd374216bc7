/*
 * Four time-period constants; their declaration order fixes their ordinals at 0 through 3.
 */
package com.brasazo.utility.widgets;

public enum FilterTimePeriod {
    OVERNIGHT,
    MORNING,
    AFTERNOON,
    EVENING
}
