package com.lornelia.cloud.bean;

/**
 * A card held on the mine page (month card or fast-queue card). No caller reads its fields yet.
 */
public class MonthCardInfo {
}
