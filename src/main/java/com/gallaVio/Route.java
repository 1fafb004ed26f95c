package com.gallaVio;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A route read from the directions service: its points in order, the turn instructions of its
 * steps, and its length (metres), time (seconds) and end addresses.
 */
public class Route {
	private final List<GeoPoint> points = new ArrayList<GeoPoint>();
	private final List<String> instructions = new ArrayList<String>();
	private int distance;
	private int duration;
	private String startAddress;
	private String endAddress;

	public void addPoint(GeoPoint point) {
		points.add(point);
	}

	public void addPoints(List<GeoPoint> points) {
		this.points.addAll(points);
	}

	public List<GeoPoint> getPoints() {
		return points;
	}

	public void addInstruction(String instruction) {
		instructions.add(instruction);
	}

	public List<String> getInstructions() {
		return instructions;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getDistance() {
		return distance;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}
}
