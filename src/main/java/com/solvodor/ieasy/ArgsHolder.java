package com.solvodor.ieasy;

class ArgsHolder {
	public ArgsHolder(String dir, String cryptVal) {
	}
}
