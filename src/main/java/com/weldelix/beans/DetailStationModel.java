package com.weldelix.beans;

import java.io.Serializable;

/**
 * A station in the bus-position answer; nothing reads its members.
 */
public class DetailStationModel implements Serializable {
}
