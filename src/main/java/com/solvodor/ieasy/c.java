package com.solvodor.ieasy;

// Instantiated by name from Bootstrap
class c {
	public c() {
	}
}
