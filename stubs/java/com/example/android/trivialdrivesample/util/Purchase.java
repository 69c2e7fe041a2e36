// Stand-in for the in-app billing helper's purchase record.
package com.example.android.trivialdrivesample.util;

public class Purchase {
}
