/*
 * Message is a plain record for one question and its answer, tied to a devoir through idDevoir.
 * The full constructor sets every field except id, which keeps 0 until setId is called. toString
 * shows only the id, the question number, the statement and the solution.
 */
package com.altanix;

public class Message {

	//private variables
	private	int id;
	private	String numQst;
	private	String enonce;
	private	String solution;
	private	int typeQst;
	private	String reponse;
	private	int etatRep;
	private	int resultRep;
	private	int resultAll;
	/**
	 * An int here, whereas MesDevoirs passes a devoir on to Tchat by its file string.
	 */
	private	int idDevoir;
	private	String date;
	private	int type;
	private	int etat;
 
   // Empty constructor
    public Message(){
 
    }
    // constructor
    public Message(String numQst,String enonce,String solution,int typeQst,
    		String reponse,int etatRep,int resultRep,int resultAll,int idDevoir,
    		 		String date,int type,int etat){
        // id is not set here; callers that need it must call setId afterwards.
        this.numQst = numQst;
        this.enonce = enonce;
        this.solution = solution;
        this.typeQst = typeQst;
        this.reponse = reponse;
        this.etatRep = etatRep;
        this.resultRep = resultRep;
        this.resultAll = resultAll;
        this.idDevoir = idDevoir;
        this.date = date;
        this.type = type;
        this.etat = etat;
    }
 
    public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getNumQst() {
		return numQst;
	}


	public void setNumQst(String numQst) {
		this.numQst = numQst;
	}


	public String getEnonce() {
		return enonce;
	}


	public void setEnonce(String enonce) {
		this.enonce = enonce;
	}


	public String getSolution() {
		return solution;
	}


	public void setSolution(String solution) {
		this.solution = solution;
	}
	
	


	public int getTypeQst() {
		return typeQst;
	}


	public void setTypeQst(int typeQst) {
		this.typeQst = typeQst;
	}


	public String getReponse() {
		return reponse;
	}


	public void setReponse(String reponse) {
		this.reponse = reponse;
	}


	public int getEtatRep() {
		return etatRep;
	}


	public void setEtatRep(int etatRep) {
		this.etatRep = etatRep;
	}


	public int getResultRep() {
		return resultRep;
	}


	public void setResultRep(int resultRep) {
		this.resultRep = resultRep;
	}


	public int getResultAll() {
		return resultAll;
	}


	public void setResultAll(int resultAll) {
		this.resultAll = resultAll;
	}


	public int getIdDevoir() {
		return idDevoir;
	}


	public void setIdDevoir(int idDevoir) {
		this.idDevoir = idDevoir;
	}


	public String getDate() {
		return date;
	}


	public void setDate(String date) {
		this.date = date;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public int getEtat() {
		return etat;
	}


	public void setEtat(int etat) {
		this.etat = etat;
	}


	//toString() method
	@Override
	public String toString() {
		// Answer, result and state fields are left out of this text.
		return "ID : "+id+"\nN : "+numQst+"\nEnonce : "+enonce+"\nSol : "+solution;
	}


}
