/*
 * Compares two values and reports the outcome as a short code string: numbers are parsed as
 * doubles and ranked, strings are only checked for equality, and main prints three sample results.
 */
package com.solvodor.iclient.user;

import com.solvodor.iclient.log.Logger;

//用于多数据项的比较功能
public class Compare {
	
	/*数字比较*/
	public String compareNum(String num1,String num2){
		// Stays "1" when either input fails to parse; NaN also leaves it, since no comparison
		// against NaN holds.
		String comparRet = "1";
		try{
			double n1, n2;
			n1 = Double.parseDouble(num1);
			n2 = Double.parseDouble(num2);
			if(n1 == n2)
				comparRet = "10";
			else if(n1 < n2)
				comparRet = "12";
			else if(n1 > n2)
				comparRet = "11"; 
		}
		catch(Exception e){
			Logger.error("iclient.compare",e.getMessage());
			
		}
		return comparRet;
		
	}
	
	/*字符串比较，仅判断是否相等。相等返回10；不相等返回11*/
	public String compareString(String str1,String str2){
		String comparRet = "1";
		if (str1.equals(str2))
			comparRet = "10";
		else
			comparRet = "11";
		return comparRet;
	}
	public static void main(String[] args) {
		Compare compare = new Compare();
		
		System.err.println(compare.compareNum("1111","1111"));
		System.err.println(compare.compareNum("0.00000000000000000111","0.0000000000000000011"));
		System.err.println(compare.compareString("ddd","ddd9"));
		
	}

}
