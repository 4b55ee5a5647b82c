/*
 * Empty Serializable base type that Rubric extends to become serializable.
 */
package com.bradezo.streamingillimite.models;

import java.io.Serializable;

public class Model implements Serializable{

	public Model() {
        
    }
}
