/*
 * Holds one parsed node for a ConfigParser: name, type, value and extra text plus a list of child
 * entries, all starting empty rather than null.
 */
package com.mivorio.dev232445.app282492;

import java.util.ArrayList;
import java.util.List;

final class ConfigEntry {
	String name;
	String type;
	String value;
	String extra;
	List entries;
	final ConfigParser owner;

	private ConfigEntry(ConfigParser owner) {
		this.owner = owner;
		this.name = "";
		this.value = "";
		this.type = "";
		this.extra = "";
		this.entries = new ArrayList();
	}

	ConfigEntry(ConfigParser owner, byte unused) {
		this(owner);
	}
}
