/*
 * Lets channel_base code reach the common debug logger under its own package.
 */
package com.evdelix.channel_base.utils;

public class LogUtil extends com.evdelix.union.dl_common.utils.LogUtil {
}
