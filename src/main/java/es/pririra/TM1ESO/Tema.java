package es.pririra.TM1ESO;

import java.io.Serializable;

/**
 * A row of the topic list: a topic, or a block header when bloque is true. Once unpacked, a topic
 * keeps the URL of its contents in rootDir.
 */
public class Tema implements Serializable {
	private String nombre;
	private String identificador;
	private boolean bloque;
	private boolean abierto = false;
	private String rootDir;

	public Tema(String nombre, String identificador, boolean bloque){
		this.nombre = nombre;
		this.identificador = identificador;
		this.bloque = bloque;
	}

	public String getNombre(){
		return nombre;
	}

	public String getIdentificador(){
		return identificador;
	}

	public boolean isBloque(){
		return bloque;
	}

	public boolean isAbierto(){
		return abierto;
	}

	public void setAbierto(boolean abierto){
		this.abierto = abierto;
	}

	public String getRootDir(){
		return rootDir;
	}

	public void setRootDir(String rootDir){
		this.rootDir = rootDir;
	}
}
