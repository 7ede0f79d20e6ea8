package ntc;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.AdvancedRobot;
import robocode.Condition;
import robocode.DeathEvent;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class Cannon extends AdvancedRobot
{
	// Constants
	private static final double
		revProb = 0.16, // probability to reverse on each scan while flattening
		favDist = 170; // favourite fighting distance, for perpendicular movement

	// Strategy variables
	static double dir = Double.POSITIVE_INFINITY;
	static boolean flat; // random reversing, enabled after dying in an early round

	// Guess factor targeting data
	private static final int POINTS = 6000; // max data points before rollover
	private static final double BP = 3; // bullet power
	private static final Point2D.Double
		center = new Point2D.Double(400, 300);
	final private static ArrayList<double[]> dcdata =
		new ArrayList<double[]>(POINTS + 5);

	// Statics which have to stick around between Robocode events
	private static double latVel,
		lastEnemyVel,
		timeSince0Vel,
		GF, // guess factor of the nearest stored data point
		enemyX, enemyY;

	public void run() {
		setColors(Color.WHITE, Color.RED, Color.GRAY);

		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);

		// Resets the velocity history at the start of each round.
		for (lastEnemyVel = 0; ; )
			turnRadarRightRadians(Double.POSITIVE_INFINITY);
	}

	public void onScannedRobot(final ScannedRobotEvent e) {
		if (flat)
			dir *= Math.random() - revProb; // perhaps reverse
		double dist = e.getDistance(),
			absBearing = e.getBearingRadians();

		// perpendicular movement
		setTurnRightRadians(Utils.normalRelativeAngle(absBearing + Math.PI / 2 - (Math.random() * Math.signum((dist - favDist) * dir))));
		setAhead(dir);
		setTurnRadarRightRadians(2 * Utils.normalRelativeAngle((absBearing += getHeadingRadians()) - getRadarHeadingRadians()));

		int size = dcdata.size();
		// Dropping the oldest point keeps indices in age order for the decay below.
		if (size >= POINTS) {
			dcdata.remove(0);
			size--;
		}

		Wave w = new Wave();
			w.fireX = getX();
			w.absBearing = absBearing;
			enemyX = w.fireX + Math.sin(absBearing) * dist;
			w.fireY = getY();
			enemyY = w.fireY + Math.cos(absBearing) * dist;

		// elements are evaluated in order: lastEnemyVel is updated in the first feature
		double[] dataPoint = { 0,
			(Math.abs(lastEnemyVel) - Math.abs(lastEnemyVel = e.getVelocity()) + 8) * 0.08125,
			(timeSince0Vel = (int)(lastEnemyVel * 1.4) == 0
			 ? 0 : timeSince0Vel + 1) * 0.02,
			4.435612646818778e-6 * center.distanceSq(enemyX, enemyY),
			((lastEnemyVel == 0 ? 0 :
				(latVel = Math.sin(e.getHeadingRadians() - absBearing) * lastEnemyVel)) + 8) * 0.06875
		};
		w.dataPoint = dataPoint;
		// Keeps the last non-zero lateral direction while the enemy is stopped.
		w.dir = Math.signum(latVel);
		dist = Double.POSITIVE_INFINITY;

		double[][] points = dcdata.toArray(new double[1][1]);
		double tmpDist;
		for (int i = size, j; --i >= 0; ) {
			double []point = points[i];
			// Index 0 holds the guess factor, so it is left out of the distance.
			for (tmpDist = 0, j = dataPoint.length; --j > 0; )
				if ((tmpDist += dist(point[j], dataPoint[j])) > dist)
					break;

			// Decay based on age
			tmpDist *= dist(size, i) * 3e-7 + 1;

			if (tmpDist < dist) {
				dist = tmpDist;
				GF = point[0];
			}
		}

		// A disabled enemy gets no wave and is aimed at directly.
		if (e.getEnergy() > 0)
			addCustomEvent(w);

		setTurnGunRightRadians(Utils.normalRelativeAngle(absBearing - getGunHeadingRadians() + (e.getEnergy() > 0 ? w.dir * GF + 0.04 * Math.signum(getVelocity() * e.getBearingRadians()) : 0)));
		setFire(BP);
	}

	public void onHitWall(final HitWallEvent e) { dir=-dir; }

	public void onDeath(final DeathEvent e) { flat = flat || getRoundNum() < 2; }

	// GuessFactor wrapper class
	class Wave extends Condition {
		double [] dataPoint;
		double absBearing, dist, dir, fireX, fireY;

		public boolean test() {
			// Wave radius grows 11 per tick, the speed of a power-3 bullet (20 - 3 * 3).
			if (Point2D.distance(enemyX, enemyY, fireX, fireY) < (dist += 11)) {
				dataPoint[0] = Utils.normalRelativeAngle(Math.atan2(enemyX - fireX, enemyY - fireY) - absBearing) * dir;
				dcdata.add(dataPoint);
				removeCustomEvent(this);
			}
			// Always false, so the condition never fires as an event and is only polled each tick.
			return false;
		}
	}

	// distance squared from two double values
	private static final double dist(double x1, double x2)
	{
		return (x1 -= x2) * x1;
	}
}
