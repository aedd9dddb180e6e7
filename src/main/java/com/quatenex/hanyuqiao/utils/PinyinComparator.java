/*
 * Orders members by initial letter. Equal letters tie, "@" sorts before every other letter, "#"
 * sorts after every other letter, and all other letters use String.compareTo, so "A" comes before
 * "B".
 */
package com.quatenex.hanyuqiao.utils;

import com.quatenex.hanyuqiao.model.MemberObj;

import java.util.Comparator;

public class PinyinComparator implements Comparator<MemberObj.MemberInfo> {

	@Override
	public int compare(MemberObj.MemberInfo o1, MemberObj.MemberInfo o2) {
		if (o1.getInitialLetter().equals(o2.getInitialLetter())) {
			return 0;
		} else if (o1.getInitialLetter().equals("@")
				|| o2.getInitialLetter().equals("#")) {
			return -1;
		} else if (o1.getInitialLetter().equals("#")
				|| o2.getInitialLetter().equals("@")) {
			return 1;
		} else {
			return o1.getInitialLetter().compareTo(o2.getInitialLetter());
		}
	}
}
