/*
 * Summed MP and kcal totals plus counts of best results.
 */
package cn.com.privaria.gear.bean;

public class GearTrainingStat {

    public int totalMP;

    public int totalKcal;

    public int bestMPCount;

    public int bestKcalCount;

}
