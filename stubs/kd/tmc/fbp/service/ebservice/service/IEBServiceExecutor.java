/*
 * Stand-in for the treasury platform (kd.tmc.fbp), which can't be had here: the bank gateway's executor. The
 * gateway is not rebuilt and no member of it is called here, so the interface is empty.
 */
package kd.tmc.fbp.service.ebservice.service;

public interface IEBServiceExecutor {
}
