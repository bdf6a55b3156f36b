/*
 * Holds one stored ClassTchat as plain fields with a getter and setter for each. The
 * twelve-argument constructor fills every field except id, which is set afterwards through setId.
 * The tests read the score pair, etat and lastQuestion back from stored rows.
 */
package com.altanix;

/**
 * Plain data holder for one devoir (a ClassTchat), the row of table_devoirs in DevoirsBD and
 * DevoirsBDD. file is the devoir's number on the server and names its question file.
 */
public class Devoir {

	/**
	 * Zero until setId is called, because neither constructor sets it, so a Devoir built for
	 * insertion carries no id.
	 */
	private int id;
	/**
	 * A numeric string in the tests, such as "101", which is also passed to Tchat as the iddev
	 * extra.
	 */
	private String file;
	private String titre;
	private String description;
	private String discipline;
	private String niveau;
	private String specialite;
	/**
	 * Kept as text; the tests store it as an hours:minutes:seconds string such as "00:15:00".
	 */
	private String duree;
	private int nbrQuestion;
	private int lastQuestion;
	/**
	 * scoreEleve is shown over scoreTotal, so a row with 4 and 10 reads "4 / 10".
	 */
	private int scoreTotal;
	private int scoreEleve;
	/**
	 * The tests expect 0 while the ClassTchat is unfinished ("Non termine") and 1 once its last
	 * question is answered ("termine").
	 */
	private int etat;

	// Empty constructor
	public Devoir() {

	}

	// constructor, in the order of the table's columns; id is given by the table
	public Devoir(String file, String titre, String description, String discipline,
			String niveau, String specialite, String duree, int nbrQuestion,
			int lastQuestion, int scoreTotal, int scoreEleve, int etat) {
		this.file = file;
		this.titre = titre;
		this.description = description;
		this.discipline = discipline;
		this.niveau = niveau;
		this.specialite = specialite;
		this.duree = duree;
		this.nbrQuestion = nbrQuestion;
		this.lastQuestion = lastQuestion;
		this.scoreTotal = scoreTotal;
		this.scoreEleve = scoreEleve;
		this.etat = etat;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDiscipline() {
		return discipline;
	}

	public void setDiscipline(String discipline) {
		this.discipline = discipline;
	}

	public String getNiveau() {
		return niveau;
	}

	public void setNiveau(String niveau) {
		this.niveau = niveau;
	}

	public String getSpecialite() {
		return specialite;
	}

	public void setSpecialite(String specialite) {
		this.specialite = specialite;
	}

	public String getDuree() {
		return duree;
	}

	public void setDuree(String duree) {
		this.duree = duree;
	}

	public int getNbrQuestion() {
		return nbrQuestion;
	}

	public void setNbrQuestion(int nbrQuestion) {
		this.nbrQuestion = nbrQuestion;
	}

	public int getLastQuestion() {
		return lastQuestion;
	}

	public void setLastQuestion(int lastQuestion) {
		this.lastQuestion = lastQuestion;
	}

	public int getScoreTotal() {
		return scoreTotal;
	}

	public void setScoreTotal(int scoreTotal) {
		this.scoreTotal = scoreTotal;
	}

	public int getScoreEleve() {
		return scoreEleve;
	}

	public void setScoreEleve(int scoreEleve) {
		this.scoreEleve = scoreEleve;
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
		// Only id, file, titre and description appear, one per line; the scores, state and other
		// fields are left out.
		return "ID : "+id+"\nFile : "+file+"\nTitre : "+titre+"\nDescription : "+description;
	}

}
