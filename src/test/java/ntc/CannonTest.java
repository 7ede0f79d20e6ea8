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
	// Jobs 1 and 2: Robocode starts Cannon from its robots folder, and the radar stays on the enemy
	@Test
	public void fightsWithRadarLocked() {
		Battle b = new Battle(10, "ntc.Cannon*,sample.SpinBot");
		int turns = 0, locked = 0;
		for (ITurnSnapshot t : b.turns) {
			IRobotSnapshot me = t.getRobots()[0], enemy = t.getRobots()[1];
			assertEquals(Color.WHITE.getRGB(), me.getBodyColor());
			if (t.getTurn() >= 10 && me.getState() != RobotState.DEAD && enemy.getState() != RobotState.DEAD) {
				turns++;
				if (Math.abs(Utils.normalRelativeAngle(Math.atan2(enemy.getX() - me.getX(), enemy.getY() - me.getY()) - me.getRadarHeading())) < 0.5)
					locked++;
			}
		}
		assertTrue("radar on the enemy " + locked + " of " + turns + " turns", locked > 0.95 * turns);
		assertEquals(2, b.results.length);
		assertEquals("ntc.Cannon*", b.results[0].getTeamLeaderName());
	}
}
