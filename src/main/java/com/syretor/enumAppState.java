/*
 * Names the app's two registration states, each with its text value.
 */
package com.syretor;

public enum enumAppState {
	 
	  NonRegistered("NONREGISTERED"), 
	  Registered("REGISTERED");
	 
	  private String value;
	  enumAppState(String v) 
	  { 
	        value = v; 
	  }
	  public String getText() { return value; }
	 
	  /**
	   * Matches ignoring case, so both "REGISTERED" and the constant name "Registered" give
	   * Registered; null or unknown text gives null.
	   */
	  public static enumAppState fromString(String v)
	  {
	    if (v != null)
	    {
	      for (enumAppState s : enumAppState.values())
	      {
	        if (v.equalsIgnoreCase(s.value))
	          return s;
	      }
	    }
	    return null;
	  }	
	}
