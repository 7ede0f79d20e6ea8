package ntc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;
import robocode.control.snapshot.RobotState;
import robocode.util.Utils;

public class CannonTest
{
	// Robocode starts Cannon from its robots folder, and the radar stays on the enemy
	@Test
	public void fightsWithRadarLocked() {
		Battle b = new Battle(10, "ntc.Cannon*,sample.SpinBot");
		int turns = 0, locked = 0;
		for (ITurnSnapshot t : b.turns) {
			// Index 0 is Cannon because it comes first in the robot list.
			IRobotSnapshot me = t.getRobots()[0], enemy = t.getRobots()[1];
			assertEquals(Color.WHITE.getRGB(), me.getBodyColor());
			// The radar gets 10 turns to find the enemy, and turns with a dead robot have no
			// target.
			if (t.getTurn() >= 10 && me.getState() != RobotState.DEAD && enemy.getState() != RobotState.DEAD) {
				turns++;
				// atan2(dx, dy) gives Robocode's bearing, clockwise from north; the difference
				// folds into [-pi, pi), so 0.5 rad allows about 29 degrees either way.
				if (Math.abs(Utils.normalRelativeAngle(Math.atan2(enemy.getX() - me.getX(), enemy.getY() - me.getY()) - me.getRadarHeading())) < 0.5)
					locked++;
			}
		}
		assertTrue("radar on the enemy " + locked + " of " + turns + " turns", locked > 0.95 * turns);
		assertEquals(2, b.results.length);
		assertEquals("ntc.Cannon*", b.results[0].getTeamLeaderName());
	}

	// Moving perpendicular and off the walls, Cannon dodges TrackFire's head-on fire
	@Test
	public void dodgesHeadOnFire() {
		Battle b = new Battle(6, "ntc.Cannon*,sample.TrackFire");
		int onWall = 0;
		for (ITurnSnapshot t : b.turns)
			if (t.getRobots()[0].getState() == RobotState.HIT_WALL)
				onWall++;
		assertTrue("turns on a wall " + onWall, onWall < 150);
		assertEquals("sample.TrackFire", b.results[1].getTeamLeaderName());
		assertTrue("TrackFire bullet damage " + b.results[1].getBulletDamage(), b.results[1].getBulletDamage() < 300);
	}

	// A death in round 1 or 2 turns on random reversing for the rounds after
	@Test
	public void flattensAfterEarlyDeath() {
		Battle b = new Battle(5, "ntc.Cannon*,ntc.Cannon*");
		// Rounds are zero-based, so index 0 is round 1 and indexes 2 to 4 are rounds 3 to 5.
		int[] reversals = new int[5];
		double[] lastVelocity = new double[2];
		for (ITurnSnapshot t : b.turns)
			for (IRobotSnapshot r : t.getRobots()) {
				double v = r.getVelocity();
				if (v * lastVelocity[r.getRobotIndex()] < 0)
					reversals[t.getRound()]++;
				// A stop keeps the last nonzero velocity, so slowing to zero and then backing off
				// still counts as one reversal.
				if (v != 0)
					lastVelocity[r.getRobotIndex()] = v;
			}
		assertTrue("reversals in round 1: " + reversals[0], reversals[0] < 20);
		int later = reversals[2] + reversals[3] + reversals[4];
		assertTrue("reversals in rounds 3 to 5: " + later, later > 60);
	}

	// The guess-factor gun hits Walls, which a head-on gun misses, and goes on past the 6000-point cap (round 22 or so)
	@Test
	public void guessFactorGunBeatsWalls() {
		Battle b = new Battle(30, "ntc.Cannon*,sample.Walls");
		assertEquals("ntc.Cannon*", b.results[0].getTeamLeaderName());
		assertTrue("firsts " + b.results[0].getFirsts(), b.results[0].getFirsts() >= 24);
	}
}
