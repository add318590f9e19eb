/*
 * Stand-in for the mini-app SDK's MonitorSample (outside code that can't be had): which monitor
 * logs are sampled.
 */
package emas.config.base.monitor;

public enum MonitorSample {
    All
}
