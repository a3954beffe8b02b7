/*
 * Stand-in for the treasury platform (kd.tmc.fbp), which can't be had here: the bank gateway is not
 * rebuilt, so this executor is empty.
 */
package kd.tmc.fbp.service.ebservice.service.executor;

import kd.tmc.fbp.service.ebservice.service.IEBServiceExecutor;

public class EBServiceExecutor implements IEBServiceExecutor {
}
