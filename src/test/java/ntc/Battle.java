package ntc;

import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;

// One battle on an 800x600 field in Robocode's engine, robots loaded from the robots folder of its home under target/
class Battle extends BattleAdaptor
{
	final List<ITurnSnapshot> turns = new ArrayList<ITurnSnapshot>();
	BattleResults[] results; // sorted, first place first
	String error; // the first exception a robot threw, as Robocode reports it in the robot's output

	Battle(int rounds, String robots) {
		RobocodeEngine engine = new RobocodeEngine(new File("target/robocode"));
		engine.addBattleListener(this);
		// Passing true makes runBattle block until the battle ends, so turns and results are
		// filled before close.
		engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600), engine.getLocalRepository(robots)), true);
		engine.close();
		// The message is the robot's output itself, so a failing test shows the exception text.
		assertNull(error, error);
	}

	public void onTurnEnded(final TurnEndedEvent e) {
		turns.add(e.getTurnSnapshot());
		// Only the first robot output holding "Exception" is kept; later ones leave error
		// unchanged.
		for (IRobotSnapshot r : e.getTurnSnapshot().getRobots())
			if (error == null && r.getOutputStreamSnapshot().contains("Exception"))
				error = r.getOutputStreamSnapshot();
	}

	public void onBattleCompleted(final BattleCompletedEvent e) { results = e.getSortedResults(); }
}
