package com.lornelia.cloud.bean;

/**
 * The transfer speed choices of the remote-computer connection.
 */
public class TransferSpeedList {
}
