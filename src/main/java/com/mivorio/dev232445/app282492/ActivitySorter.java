/*
 * Orders a list of activities by their historical records.
 */
package com.mivorio.dev232445.app282492;

import java.util.List;

public interface ActivitySorter
{
	void sort(List activities, List historicalRecords);
}
